/*
 * Sends a crash report to the configured form address as one multipart/form-data POST. The
 * report's JSON goes as a text field and, when the report names a dump file, that file goes as a
 * binary part. send queues the field and file through addParam and addFile. executeRequest then
 * declares the exact body size from getLengthForParams and getLengthForFiles, writes the same
 * bytes through the two write methods and reads the reply. The queued lists, connection and
 * streams are instance state, so send calls Clean after both success and failure, leaving the next
 * report an empty queue.
 */
package org.acra.sender;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;

/**
 * A {@link ReportSender} that sends reports to a form on a server via HTTP POST
 * method, as multipart form data with an optional crash dump file.
 */
public class HttpSenderEx implements ReportSender {
	
	/**
	 * 網路訊號錯誤
	 */
	public static final int ERROR_NETWORK = 200;
	/**
	 * 網址錯誤
	 */
	public static final int ERROR_URL = 100;
	/**
	 * 寫檔錯誤
	 */
	public static final int ERROR_COULD_NOT_WRITE_FILE = 300;
	
	
	/**
	 * Both timeouts are in milliseconds and go to setReadTimeout and setConnectTimeout.
	 */
	private static final int TIMEOUT_READ = 3000;
	private static final int TIMEOUT_CONNECT = 3000;
	/**
	 * Marks each part of the body: two hyphens plus this value start a part, and two more hyphens
	 * after it close the body.
	 */
	private static final String BOUNDARY = "******************fD4fH3gL0hK7aI6";
	private static final String REQUEST_METHOD = "POST";
	
	private static final String NEW_LINE = "\r\n";
	private static final String TWO_HYPHENS = "--";
	
	private static final String CONTENT_TYPE_BOUNDARY = "multipart/form-data;charset=UTF-8;boundary=%s";
	private static final String CONTENT_DISPOSITION_PARAM = "Content-Disposition: form-data; name=\"%s\"";
	private static final String CONTENT_TYPE_PARAM = "Content-Type: text/plain;charset=UTF-8";
	
	private static final String CONTENT_DISPOSITION_FILE = "content-disposition: form-data; name=\"%s\"; filename=\"%s\"";
	private static final String CONTENT_ENCODING_FILE = "Content-Transfer-Encoding: binary";
	private static final String CONTENT_TYPE_FILE = "Content-Type: application/octet-stream";
	private static final String CONTENT_LENGTH = "Content-Length: %s";

	
	/**
	 * Evaluated when the sender is constructed, so a later change to the configured address does
	 * not reach an existing instance.
	 */
	private String mUrl = ACRA.getConfig().formUri();
	/**
	 * Parallel lists: index i of the key list pairs with index i of the value list, and the file
	 * key and file lists pair the same way.
	 */
	private ArrayList<String> mParamKeys;
	private ArrayList<String> mParamValues;
	
	private ArrayList<File> mFiles;
	private ArrayList<String> mFileKeys;

	
	private HttpURLConnection mConnection;
	
	private DataOutputStream mOutputStream;
	private DataInputStream mInputStream;
	
	private HttpFileUploadListener mListener;
	
	
	/**
	 * Progress is a percentage of file bytes written, then 100 once the reply is read; errors
	 * carry ERROR_URL or ERROR_NETWORK.
	 */
	public static interface HttpFileUploadListener{
		public void onRequestProgress(int progress);
		public void onRequestError(int errorCode);
	}
	
	
	/**
	 * Empties all four queued lists so the next request starts with no fields and no file.
	 */
	public void Clean(){
		mParamKeys.clear();
		mParamValues.clear();
		mFileKeys.clear();
		mFiles.clear();
	}
	
	public void addParam(String key, String value){
		mParamKeys.add(key);
		mParamValues.add(value);
	}
	
	/**
	 * A later call while a file is queued is ignored, so the first key and file are kept.
	 */
	public void addFile(String key, File file){
		// only a single file is sent per request
		if(mFiles.size()>0) return ;
		mFileKeys.add(key);
		mFiles.add(file);
	}
	

	/**
	 * @param listener
	 *            Receives progress and error callbacks; may be null.
	 */
    public HttpSenderEx(HttpFileUploadListener listener) {
        this.mListener = listener;
        mParamKeys = new ArrayList<String>();
        mParamValues = new ArrayList<String>();
        mFileKeys = new ArrayList<String>();
        mFiles = new ArrayList<File>();
        
    }

    
    /**
     * 執行request
     * @return Server的回傳字串，失敗時為null
     */
    public String executeRequest(){
    	// A MalformedURLException or IOException is reported to the listener and ends in a null
    	// return; the finally block disconnects on every path, so the connection is released even
    	// when a write fails.
    	try {
    		Log.d(ACRA.LOG_TAG, "executeRequest start");
    		URL url = new URL(mUrl);
    		mConnection = (HttpURLConnection) url.openConnection();
    		mConnection.setConnectTimeout(TIMEOUT_CONNECT);
    		mConnection.setReadTimeout(TIMEOUT_READ);
    		mConnection.setRequestMethod(REQUEST_METHOD);
    		mConnection.setDoOutput(true);
    		mConnection.setRequestProperty("Content-Type",
    				String.format(CONTENT_TYPE_BOUNDARY, BOUNDARY));

    		// The declared length must equal the bytes written later, or the connection fails the
    		// request, so each length helper mirrors its write method line for line.
    		mConnection.setFixedLengthStreamingMode(getLengthForParams() + getLengthForFiles());

    		mOutputStream = new DataOutputStream(mConnection.getOutputStream());

    		writeParamsToOutputStream();
    		writeFilesToOutputStream();

    		// Closing the output ends the request body before the reply is requested.
    		mOutputStream.close();


    		// An error status makes getInputStream throw IOException, which reaches the listener
    		// as ERROR_NETWORK.
    		mInputStream = new DataInputStream(mConnection.getInputStream());
    		String rsp = readInputStream();
    		mInputStream.close();

    		mConnection.disconnect();
    		Log.d(ACRA.LOG_TAG, "executeRequest disconnect");
    		if (mListener != null) {
    			mListener.onRequestProgress(100);
    		}
    		return rsp;
    	}
    	catch (MalformedURLException e) {
    		e.printStackTrace();
    		if (mListener != null) {
    			mListener.onRequestError(ERROR_URL);
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    		if (mListener != null) {
    			mListener.onRequestError(ERROR_NETWORK);
    		}
    	} finally {
    		if (mConnection != null) {
    			mConnection.disconnect();
    		}
    	}
    	Log.d(ACRA.LOG_TAG, "executeRequest end");
    	return null;
    }
    
    /**
     * Counts what writeParamsToOutputStream sends: the header lines and separators as characters,
     * plus each value's encoded bytes; on any exception it logs and returns the sum reached so
     * far.
     */
    private int getLengthForParams() {
        int length = 0;
        try {
        	for (int i = 0; i < mParamKeys.size(); i++) {
        		String entry = "";
        		entry += TWO_HYPHENS + BOUNDARY + NEW_LINE;
        		entry += String.format(CONTENT_DISPOSITION_PARAM, mParamKeys.get(i)) + NEW_LINE;
        		entry += CONTENT_TYPE_PARAM + NEW_LINE;
        		entry += String.format(CONTENT_LENGTH, mParamValues.get(i).length()) + NEW_LINE;
        		entry += NEW_LINE;
        		entry += NEW_LINE;
        		// The last parameter closes the body when no file part follows it.
        		entry += TWO_HYPHENS + BOUNDARY + (i == mParamKeys.size() - 1 && mFiles.isEmpty() ? TWO_HYPHENS : "") + NEW_LINE;
        		length += entry.length();
        		length += mParamValues.get(i).getBytes().length;
        	}
        } catch (Exception ex) {
				Log.d(ACRA.LOG_TAG, "getLengthForParams error");
        }
        return length;
    }
    
    /**
     * Writes each field as opening boundary, name header, text content type, a length line, a
     * blank line, the value bytes and a line break, then a boundary line.
     */
    private void writeParamsToOutputStream() throws IOException {
    	try {
    		for (int i = 0; i < mParamKeys.size(); i++) {
    			mOutputStream.writeBytes(TWO_HYPHENS + BOUNDARY
    					+ NEW_LINE);
    			mOutputStream.writeBytes(String.format(
    					CONTENT_DISPOSITION_PARAM, mParamKeys.get(i))
    					+ NEW_LINE);
    			mOutputStream.writeBytes(CONTENT_TYPE_PARAM + NEW_LINE);
    			mOutputStream.writeBytes(String.format(CONTENT_LENGTH,
    					mParamValues.get(i).length()) + NEW_LINE);
    			mOutputStream.writeBytes(NEW_LINE);
    			// Written with getBytes, the same encoding getLengthForParams counts.
    			mOutputStream.write(mParamValues.get(i).getBytes());
    			mOutputStream.writeBytes(NEW_LINE);
    			// When a file follows, the last field's boundary lacks the trailing hyphens, and
    			// that line opens the file part, because writeFilesToOutputStream starts directly
    			// with its headers.
    			mOutputStream.writeBytes(TWO_HYPHENS + BOUNDARY
    					+ (i == mParamKeys.size() - 1 && mFiles.isEmpty() ? TWO_HYPHENS : "") + NEW_LINE);
    			mOutputStream.flush();
    		}
    	} catch (Exception ex) {
    		Log.d(ACRA.LOG_TAG, "writeParamsToOutputStream error");
    		throw ex;
    	}
    }
    
    /**
     * Counts each file part as its header lines, the blank line, the line break after the data and
     * the closing boundary, plus the file's length on disk.
     */
    private int getLengthForFiles(){
    	
    	int length = 0;
    	for (int i = 0; i < mFiles.size(); i++) {
    		String entry = "";
    		entry += String.format(CONTENT_DISPOSITION_FILE, mFileKeys.get(i), mFiles.get(i).getName()) + NEW_LINE;
    		entry += CONTENT_TYPE_FILE + NEW_LINE;
    		entry += CONTENT_ENCODING_FILE + NEW_LINE;
    		entry += NEW_LINE;
    		entry += TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + NEW_LINE;
    		entry += NEW_LINE;
    		length += entry.length() + mFiles.get(i).length();
    	}
    	
    	return length;
    }
    
    /**
     * Streams each file in 100-byte chunks after its headers, then closes the body with the final
     * boundary; the file stream is closed in finally even when a write throws.
     */
    private void writeFilesToOutputStream() throws IOException{
    	int totalLengthWritten = 0;
    	int totalLength = getLengthSumOfAllFiles();
    
    	for (int i = 0; i < mFiles.size(); i++) {
    		int lengthWritten = 0;
    		byte[] buffer = new byte[100];
    		FileInputStream fileInput = new FileInputStream(mFiles.get(i));
    		try {
    
    		
    			mOutputStream.writeBytes(String.format(
    					CONTENT_DISPOSITION_FILE, mFileKeys.get(i), mFiles.get(i).getName())
    					+ NEW_LINE);
    			mOutputStream.writeBytes(CONTENT_TYPE_FILE + NEW_LINE);
    			mOutputStream.writeBytes(CONTENT_ENCODING_FILE + NEW_LINE);
    			mOutputStream.writeBytes(NEW_LINE);
    			mOutputStream.flush();
    
    			// Copying stops once the bytes sent reach the file's length, so the part matches
    			// the size counted in getLengthForFiles.
    			while (lengthWritten < mFiles.get(i).length()) {
    				int read = fileInput.read(buffer, 0, buffer.length);
    				mOutputStream.write(buffer, 0, read);
    				mOutputStream.flush();
    				lengthWritten += read;
    				totalLengthWritten += read;
    				if (mListener != null) {
    					// With a single file, the running total equals that file's own count, so
    					// 250 of 1000 bytes reports 25.
    					mListener.onRequestProgress(calculateProgress(totalLengthWritten, (int) mFiles.get(i).length()));
    				}
    			}
    			mOutputStream.writeBytes(NEW_LINE);
    			mOutputStream.writeBytes(TWO_HYPHENS + BOUNDARY
    					+ TWO_HYPHENS + NEW_LINE);
    			Log.d(ACRA.LOG_TAG, "fileInputStream send file data!!");
    			mOutputStream.flush();
    		} finally {
    			fileInput.close();
    		}
    	}
    
    }
    
    /**
     * Truncates to a whole percentage: 199 of 1000 gives 19.
     */
    private int calculateProgress(int currentLength, int totalLength) {
    	return (int)(((float)currentLength / totalLength) * 100);
    }
    
    private int getLengthSumOfAllFiles() {
    	int length = 0;
    	for (int i = 0; i < mFiles.size(); i++) {
    		length += mFiles.get(i).length();
    	}
    	return length;
    }
    
    /**
     * Reads until end of stream and decodes each chunk with the platform default charset; an empty
     * reply yields an empty string, not null, so send still counts it as delivered.
     */
    private String readInputStream() throws IOException {
    	String rsp = "";
    	byte[] buffer = new byte[100000];
    	int read;
    	while((read = mInputStream.read(buffer)) != -1) {
    		rsp += new String(buffer, 0, read);
    	}
    	return rsp;
    }
    

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void send(CrashReportData report) throws ReportSenderException {
		
		// Any exception, including the one raised for a null reply from executeRequest, clears the
		// queue and is rethrown wrapped in ReportSenderException.
		try{
			
			if(report == null)
				Log.d(ACRA.LOG_TAG,"report is enpty");
			Log.d(ACRA.LOG_TAG,"HttpSenderEx send");
			String SendContent = report.toJSON().toString();

			if(SendContent!=null)
				addParam("JsonData", SendContent);
			else
				addParam("JsonData", "Null Data!");
			
			if(report.getProperty(ReportField.CRASH_DUMP)!=null){
				Log.d(ACRA.LOG_TAG,"NDK Dump To Server!");
				Log.d(ACRA.LOG_TAG,"Send File Name Is:");
				Log.d(ACRA.LOG_TAG,report.getProperty(ReportField.CRASH_DUMP));
				addFile("android.intent.extra.STREAM", new File(report.getProperty(ReportField.CRASH_DUMP)));
			}
			else{
				Log.d(ACRA.LOG_TAG,"Java Dump To Server!");
			}
			// A report that did not reach the server is a failure, not a sent report.
			if (executeRequest() == null)
				throw new IOException("report not delivered to " + mUrl);
			
			Clean();
		}
		catch(Exception e)
		{
			Clean();
			throw new ReportSenderException(
					"Error while sending " + ACRA.getConfig().reportType()
							+ " report via Http ", e);
		}
	}

}
