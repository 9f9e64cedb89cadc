/*
 * Holds one file part of a multipart form post: its bytes, path, form field name and content type.
 */
package com.sina.push.spns.net;

/** a file part of a multipart/form-data post */
public class FormFile {

	private byte[] data;
	private String filePath;
	private String formName;
	private String contentType = "application/octet-stream";

	public FormFile(String filePath, byte[] data, String formName, String contentType) {
		this.filePath = filePath;
		this.data = data;
		this.formName = formName;
		// A null contentType keeps the default application/octet-stream.
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public byte[] getData() {
		return data;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFormName() {
		return formName;
	}

	public String getContentType() {
		return contentType;
	}
}
