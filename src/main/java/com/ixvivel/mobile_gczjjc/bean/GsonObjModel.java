/*
 * Generic response envelope holding an error code, its message and a typed data payload.
 */
package com.ixvivel.mobile_gczjjc.bean;

public class GsonObjModel<T> {
	//错误码
	public int Code;

	//错误信息：和错误码对应
	public String Msg;

	//数据主体，具体数据对象
	public T Data;
}
