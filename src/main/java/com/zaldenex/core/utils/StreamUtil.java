/*
 * Moves bytes between streams, strings and files in BUFFER_SIZE chunks, wrapping IOExceptions in
 * RuntimeException. The two readers consume the given input stream to its end and close it. The
 * two factory methods instead return the caller's stream unchanged when there is nothing to wrap,
 * and never close it.
 */
package com.zaldenex.core.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 常用输入输出流相关的工具类集合。
 */
public class StreamUtil {
	/** 缓冲区长度 */
	public static final int BUFFER_SIZE = 4096;

	/**
	 * 把InputStream转化为UTF-8的String字符串。
	 * 
	 * @param is
	 *            输入流
	 * @return UTF-8字符串
	 */
	public static String InputStream2String(InputStream is) {
		// A null stream gives null, not an empty string.
		if (is == null) {
			return null;
		}
		String Result = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// Read failures are rethrown unchecked, after the stream is closed.
			try {
				is.close();
			} catch (IOException ignored) {
			}
			throw new RuntimeException("InputStream2String IOException", e);
		}
		try {
			// The whole stream is held in memory before decoding, so the input must fit in memory.
			Result = new String(baos.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset; UTF-8 is a required charset on Java, so
			// this branch is not expected to run.
			Result = new String(baos.toByteArray());
		} finally {
			try {
				baos.close();
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return Result;
	}

	/**
	 * 读取InputStream，存储到指定文件。
	 * 
	 * @param ins
	 *            输入流
	 * @param file
	 *            需要写入的文件
	 */
	public static void InputStream2File(InputStream ins, File file) {
		OutputStream os = null;
		try {
			// The file is created or truncated before anything is read, so a failed read leaves it
			// holding only the bytes written so far.
			os = new FileOutputStream(file);
			int bytesRead = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((bytesRead = ins.read(buffer, 0, BUFFER_SIZE)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			// A FileNotFoundException from opening the file is also an IOException and is wrapped
			// here.
			throw new RuntimeException("InputStream2File IOException", e);

		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The input stream is closed even on failure, so the caller must not reuse it
			// afterwards.
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据String字符串创建输入流。
	 * 
	 * @param ins
	 *            输入流
	 * @param str
	 *            需要写入的字符串
	 * @return 新建的输入流；str为空时返回ins
	 */
	public static InputStream String2InputStream(InputStream ins, String str) {
		try {
			// Example: for null or "" the passed ins comes back as given, possibly null; for "ab"
			// a new two-byte stream replaces it, and the passed stream is neither closed nor read.
			if (!TextUtils.isEmpty(str)) {
				ins = new ByteArrayInputStream(str.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new RuntimeException("String2InputStream IOException", e);
		}
		return ins;
	}

	/**
	 * 根据File创建文件输入流。
	 * 
	 * @param ins
	 *            输入流
	 * @param file
	 *            需要读取的文件
	 * @return 文件输入流；file不是文件时返回ins
	 */
	public static InputStream File2Stream(InputStream ins, File file) {
		try {
			// A directory or missing path fails isFile, so ins is returned unchanged; an existing
			// file that cannot be opened for reading still throws.
			if (file.isFile()) {
				ins = new FileInputStream(file);
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException("File2Stream IOException", e);
		}
		return ins;
	}
}
