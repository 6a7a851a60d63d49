package com.ixvivel.mobile_gczjjc.util;

import com.ixvivel.mobile_gczjjc.bean.SortModel;

import java.util.Comparator;

/** 排序处理类 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		// "@" sorts before everything and "#" after everything. Equal letters compare as 0, and
		// other letters compare as plain strings.
		if (o1.getSortLetter().equals(o2.getSortLetter())) {
			return 0;
		} else if (o1.getSortLetter().equals("@") || o2.getSortLetter().equals("#")) {
			return -1;
		} else if (o1.getSortLetter().equals("#") || o2.getSortLetter().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetter().compareTo(o2.getSortLetter());
		}

	}
}
