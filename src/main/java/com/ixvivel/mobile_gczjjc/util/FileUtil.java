package com.ixvivel.mobile_gczjjc.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件读取或写入的工具类
 * 
 */
public class FileUtil {
	/**
	 * Set only by setWorkPath. getRootPath reads it when external storage is not mounted, so
	 * setWorkPath must run before the other getters.
	 */
	private static Context mContext;
	private static String mRootPath;
	private static Boolean mGetSDpath = false;
	private static String mWorkPath;
	private static final String TMP_PATH_NAME = "tmp/";
	private static final String DB_PATH_NAME = "database/";
	private static final String PIC_PATH_NAME = "Mobile_ZJGC/photo/";
	private static final String DRAW_PATH_NAME = "Mobile_ZJGC/Picture/";
	private static final String AUDIO_PATH_NAME = "Mobile_ZJGC/audio/";
	private static final String FILE_PATH_DOCUMENT = "Document/";

	public static String getRootPath() {
		// The root is resolved once and cached. Later calls keep it even if the storage state
		// changes.
		if (!mGetSDpath || mRootPath == null) {
			mGetSDpath = true;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mRootPath = Environment.getExternalStorageDirectory()
						.toString();
			} else {
				mRootPath = mContext.getFilesDir().toString();
			}
		}
		// Always ends with "/" so folder names can be appended directly.
		if (!mRootPath.endsWith("/")) {
			mRootPath += "/";
		}
		return mRootPath;
	}

	/**
	 * @return the mWorkPath
	 */
	public static String getWorkPath() {
		return mWorkPath;
	}

	/**
	 * @return the tmpPath
	 */
	public static String getTmpPath() {
		// Like the getters below, this creates the folder on first use and returns mWorkPath plus
		// the name. It relies on mWorkPath already being set.
		File f = new File(mWorkPath + TMP_PATH_NAME);
		if (!f.exists()) {
			f.mkdirs();
		}
		return mWorkPath + TMP_PATH_NAME;
	}

	/**
	 * @return the dbPath
	 */
	public static String getDBpath() {
		File f = new File(mWorkPath + DB_PATH_NAME);
		if (!f.exists()) {
			f.mkdirs();
		}
		return mWorkPath + DB_PATH_NAME;
	}

	/**
	 * 获取上传图片存储的路径
	 * 
	 * @return
	 */
	public static String getImgPath() {
		File f = new File(mWorkPath + PIC_PATH_NAME);
		if (!f.exists()) {
			f.mkdirs();
		}
		return mWorkPath + PIC_PATH_NAME;
	}

	/**
	 * 获取保存绘图图片的路径
	 * 
	 * @return
	 */
	public static String getDrawingPath() {
		File f = new File(mWorkPath + DRAW_PATH_NAME);
		if (!f.exists()) {
			f.mkdirs();
		}
		return mWorkPath + DRAW_PATH_NAME;
	}

	/**
	 * 获取音频保存的路径
	 * 
	 * @return 路径
	 */
	public static String getAudioPath() {
		File f = new File(mWorkPath + AUDIO_PATH_NAME);
		if (!f.exists()) {
			f.mkdirs();
		}
		return mWorkPath + AUDIO_PATH_NAME;
	}

	public static String getDocumentPath() {
		File f = new File(mWorkPath + FILE_PATH_DOCUMENT);
		if (!f.exists()) {
			f.mkdirs();
		}
		return mWorkPath + FILE_PATH_DOCUMENT;
	}

	/**
	 * Work path is root + subPath + "/". For example, root "/storage/emulated/0/" and subPath
	 * "App" give "/storage/emulated/0/App/". The folder is created if missing.
	 */
	public static void setWorkPath(Context context, String subPath) {
		mContext = context;
		if (getRootPath() != null) {
			mWorkPath = mRootPath + subPath;
		}
		if (!mWorkPath.endsWith("/")) {
			mWorkPath += "/";
		}
		File dir = new File(mWorkPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 拷贝assets目录下的一个文件到指定的文件夹
	 * 
	 * @throws IOException
	 */
	// 拷贝数据库，这里filename是assets中的文件名
	public static void copySingleSystemdb(Context context, String filename)
			throws IOException {
		File outFile = new File(getDBpath(), filename);
		// An existing file is never overwritten, so a changed asset is not copied over an
		// installed database.
		if (!outFile.exists()) {
			outFile.createNewFile();
		} else {
			return;
		}
		try {
			InputStream inStream = context.getAssets().open(filename);
			BufferedInputStream bufferInput = new BufferedInputStream(inStream);
			BufferedOutputStream bufferOut = new BufferedOutputStream(
					new FileOutputStream(outFile));
			byte[] buffer = new byte[4096];
			int count;
			while ((count = bufferInput.read(buffer)) != -1) {
				bufferOut.write(buffer, 0, count);
			}
			Log.e("拷贝数据库", filename + "====成功");
			bufferOut.close();
			bufferInput.close();
		} catch (IOException e) {
			// A failed copy leaves no file behind, so the next call copies again.
			outFile.delete();
			throw e;
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            源文件的路径
	 * @param newPath
	 *            新文件的路径
	 */
	public static void copyFile(File oldPath, File newPath) {
		// A missing source writes nothing. Errors are only printed.
		try {
			// 如果文件存在
			if (oldPath.exists()) {
				int length;
				BufferedInputStream buffIn = new BufferedInputStream(
						new FileInputStream(oldPath));
				BufferedOutputStream buffOut = new BufferedOutputStream(
						new FileOutputStream(newPath));

				// 将读取的目录源文件内容输出到新目录文件中
				byte[] buffer = new byte[8192];
				// Flushes after each 8 KB chunk, not only at close.
				while (-1 != (length = buffIn.read(buffer))) {
					buffOut.write(buffer, 0, length);
					buffOut.flush();
				}
				// 关闭输入流,输出流
				buffIn.close();
				buffOut.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	public static void copyFile(String oldPath, String newPath) {
		// An empty path or missing source only logs and returns.
		if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
			Log.e("copyFile", "文件路径不能为空");
			return;
		}
		File file = new File(oldPath);
		if (!file.exists()) {
			Log.e("copyFile", "源文件不存在");
			return;
		}
		File newFile = new File(newPath);
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			// Returns false if the file exists. The FileOutputStream below then truncates it
			// anyway.
			newFile.createNewFile();// 创建保存到本地的数据文件

			fis = new FileInputStream(file);
			fos = new FileOutputStream(newFile);

			byte[] buffer = new byte[2048];
			int bytes;

			while ((bytes = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, bytes);
			}


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 拷贝更新或创建的数据库是到系统目录下
	 * 
	 * @throws IOException
	 */
	public static void copyNewSystemdb(File oldFile, File newFile)
			throws IOException {

		try {
			FileInputStream inputStream = new FileInputStream(oldFile);
			FileOutputStream outputStream = new FileOutputStream(newFile);

			byte[] buffer = new byte[1024];
			int length;
			// Stops at the first read returning 0 or less.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			inputStream.close();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	/***
	 * 将InputStream写入File
	 * 
	 * @param input
	 *            输入流
	 * @param file
	 *            要写入的文件
	 */
	public static void inputstreamToFile(InputStream input, File file) {
		try {
			OutputStream output = new FileOutputStream(file);
			byte[] buff = new byte[8 * 1024];
			int len = 0;
			// On success, closes both the output and the caller's input stream.
			while ((len = input.read(buff, 0, buff.length)) != -1) {
				output.write(buff, 0, len);
			}

			output.close();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param fileFullPathName
	 * @param fileList
	 *            结果列表，先放子文件夹，再放符合拓展名的文件
	 * @param _fileExtensions
	 *            文件拓展名
	 */
	public static void findFiles(String fileFullPathName, List<File> fileList,
			String... _fileExtensions) {
		// fileList is cleared first. It then gets non-hidden subfolders, sorted, followed by
		// matching files, sorted separately.
		fileList.clear();
		File f = new File(fileFullPathName);
		List<File> dirs = new ArrayList<File>();
		// 列出目录路径下的所有文件和文件夹
		String[] fileNames = f.list();
		// A missing path or one that is not a folder leaves fileList empty.
		if (fileNames == null) {
			return;
		}
		for (int i = 0; i < fileNames.length; i++) {
			// 获得当前目录下的一个文件或者文件夹
			File temp = new File(f.getAbsoluteFile() + "/" + fileNames[i]);
			if (!temp.exists()) {
				continue;
			}
			// 如果是文件夹
			if (temp.isDirectory() && !temp.getName().startsWith(".")) {
				dirs.add(temp);
			}
		}
		Collections.sort(dirs);
		fileList.addAll(dirs);

		List<File> filess = new ArrayList<File>();
		// Gives an empty array when storage is not writable or the folder can't be made.
		String[] fileFullPathNames = filterFiles(f.getAbsolutePath(),
				_fileExtensions);
		for (int i = 0; i < fileFullPathNames.length; i++) {
			filess.add(new File(fileFullPathNames[i]));
		}
		Collections.sort(filess);
		fileList.addAll(filess);

		return;
	}

	/**
	 * Only files that fileAvailable finds non-empty, sorted by path.
	 */
	public static List<File> findFiles(String filePath) throws Exception {
		List<File> listFile = new ArrayList<File>();
		File f = new File(filePath);
		// 列出目录路径下的所有文件和文件夹
		String[] fileNames = f.list();
		// A missing path or one that is not a folder gives an empty list.
		if (fileNames == null) {
			return listFile;
		}
		for (int i = 0; i < fileNames.length; i++) {
			// 获得当前目录下的一个文件或者文件夹
			File temp = new File(f.getAbsoluteFile() + "/" + fileNames[i]);
			if (!temp.exists()) {
				continue;
			}
			// 如果是可读取的文件
			if (temp.isFile() && fileAvailable(temp)) {
				listFile.add(temp);
			}

		}
		Collections.sort(listFile);
		return listFile;
	}

	/**
	 * 查找某个文件夹下符合特定拓展名的所有文件
	 * 
	 * @param folderPath
	 *            文件夹路径，结尾不带斜杠
	 * @param _fileExtensions
	 *            文件的拓展名
	 * @return
	 */
	public static String[] filterFiles(String folderPath,
			String... _fileExtensions) {
		String[] files = new String[] {};
		List<String> result = new ArrayList<String>();
		try {
			// Needs mounted, writable external storage. hasFolder may create the folder as a side
			// effect.
			if (detectAvailable() && !TextUtils.isEmpty(folderPath)
					&& // Folderpath shouldn't be null or empty
					hasFolder(folderPath)) // check whether the folder has
											// existed,if not try to create
											// folders as the pathStr indicated
			{

				// A file matching several extensions is added once per match. "a.doc" appears
				// twice for "doc" and ".doc".
				for (String _ext : _fileExtensions) {
					File file = new File(folderPath);
					File[] fs = file.listFiles(getFileExtensionFilter(_ext));
					for (int i = 0; i < fs.length; i++) {
						if (fileAvailable(fs[i])) {
							result.add(fs[i].getAbsolutePath());
						}

					}
				}
			}
		} catch (Exception e) {
			// Results gathered before the exception are still returned.
			Log.i("FileUtil",
					"filterFiles has exception and the e.message is "
							+ e.getMessage());
		}

		files = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			files[i] = result.get(i);
		}

		return files;

	}

	/**
	 * check if the status of SD card and partition is available
	 * 
	 * @return true if available
	 */
	public static boolean detectAvailable() {
		return (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED) && Environment
				.getExternalStorageDirectory().canWrite());
	}

	/**
	 * check whether the path is existed,if not create the folder followed the
	 * pathStr
	 * 
	 * @param pathStr
	 *            : the path string
	 * @return true if the path existed,otherwise try to create all the path
	 *         folders and return the result
	 */
	public static boolean hasFolder(String pathStr) {
		if (!TextUtils.isEmpty(pathStr)) {
			File f = new File(pathStr);
			if (!f.exists()) {
				return f.mkdirs(); // 此语句表示是否成功创建目录
			} else {
				return true;
			}
		} else {
			return false;
		}

	}

	/**
	 * get the file Extension filter to search files
	 * 
	 * @param _extension
	 *            The file's Extension to search for
	 * @return file extension filter
	 */
	public static FilenameFilter getFileExtensionFilter(final String _extension) {
		return new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Plain case-sensitive suffix. "pdf" matches "a.pdf" and "mypdf" but not "a.PDF".
				return name.endsWith(_extension);
			}
		};
	}

	/**
	 * 创建一个新文件
	 * 
	 * @param targetFileName
	 *            :要创建的路径及文件名
	 * @return 若创建成功返回true,否则返回false
	 * @throws IOException
	 */
	public static boolean createFile(String targetFileName) throws IOException {
		// False when the name is empty or the file already exists.
		boolean flag = false;
		if (!TextUtils.isEmpty(targetFileName)) {
			File f = new File(targetFileName);
			if (!f.exists()) {
				flag = f.createNewFile(); // 此语句表示是否成功创建文件
			}
		}
		return flag;
	}

	/**
	 * 删除指定路径下的文件，或者删除该文件夹及其下所有子文件
	 * 
	 * @param filePath
	 *            :要删除的文件路径
	 */
	public static void delete(String filePath) {
		// Recursive. A folder is deleted after its children. A missing path does nothing.
		File f = new File(filePath);
		if (f.exists()) {
			if (f.isFile()) { // 文件则直接删除
				f.delete();
			} else if (f.isDirectory()) { // 文件夹删除所有子文件
				File[] subFiles = f.listFiles();
				for (File subFile : subFiles) {
					// 递归的方式删除所有子节点
					delete(subFile.getAbsolutePath());
				}
				f.delete();
			}
		}
	}

	/** 目标SD卡路径 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			.getPath() + File.separator;

	/***
	 * 判断SD卡是否存在
	 * 
	 * @return 存在返回true，否则返回false
	 */
	public static boolean SDCardExist() {
		File file = new File(SDPATH);

		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/***
	 * 用于判断剩余空间是不是大于参数
	 * 
	 * @param mbSpare
	 *            传进去的剩余空间大小
	 * @return 返回剩余的空间是否足够
	 */
	public static boolean isAvaiableSpace(int mbSpare) {
		boolean flag = false;
		if (SDCardExist()) {
			StatFs stat = new StatFs(SDPATH);
			long blockSize = stat.getBlockSize(); // 每个块的大小
			long availableBlocks = stat.getAvailableBlocks(); // 可用块的数量

			// Free bytes = available blocks × block size.
			long availableSpare = availableBlocks * blockSize;// 计算出剩余空间大小
			Log.d("剩余空间", "availableSpare = " + availableSpare);
			// Decimal megabytes: mbSpare 50 needs more than 50,000,000 bytes, and equal fails.
			// 1000L keeps the product in long.
			if (availableSpare > mbSpare * 1000L * 1000) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 检查目录下是否有扩展名为xx的文件
	 * 
	 * @param filePath
	 *            同步路径path
	 * @return
	 */
	public static boolean checkHasZip(String filePath) {
		boolean flag = false;
		if (filePath != null) {
			if (hasFolder(filePath)) {
				File file = new File(filePath);
				// Only names ending in "xx" count.
				File[] fs = file.listFiles(getFileExtensionFilter("xx"));
				if (fs != null && fs.length > 0) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 获取文件名称
	 * 
	 * @param pathStr
	 * @return
	 */
	public static String getFileName(String pathStr) {
		if (TextUtils.isEmpty(pathStr)) {
			return "";
		}
		int startFlag = pathStr.lastIndexOf("/");
		// No slash returns the input whole. A slash only at index 0 is dropped, so "/a.txt" gives
		// "a.txt".
		if (startFlag < 0) {
			return pathStr;
		}
		return pathStr.substring(startFlag + 1);
	}

	/***
	 * 通过传如的参数读取路径下的sd卡中的数据库，并放入链表中以字符串的形式返回
	 * 
	 */
	public static List<String> CheckHasDB(List<String> listDB, String path) {
		// Recurses into subfolders and adds bare names, so equal names in two folders appear
		// twice. Any name containing ".db", such as "x.db-journal", is included.
		if (path != null) {
			File dir = new File(path);
			File[] files = dir.listFiles();
			// A missing or unreadable path adds nothing.
			if (files == null) {
				return listDB;
			}
			for (int i = 0; i < files.length; i++) {
				File filei = files[i];
				if (filei.isFile()) {
					// 获得文件名称
					String fileName = filei.getName();
					if (fileName.contains(".db")) {
						listDB.add(fileName);
					}
				} else {
					CheckHasDB(listDB, filei.getAbsolutePath());
				}

			}
		}
		return listDB;
	}

	/**
	 * 检查文件是否能读取成功
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static boolean fileAvailable(File file) throws Exception {
		long length = 0;

		if (file.exists()) {

			FileInputStream fis = new FileInputStream(file);
			// available() stands in for length here: an empty file returns false.
			length = fis.available(); // 关键方向 available
			fis.close();

			return !(length == 0);
		}

		return false;
	}

}
