package com.welriro.videocloudsdk.volley;

/**
 * One file part of a multipart/form-data request body: its file name, bytes and content type.
 * A null or blank type writes no Content-Type line for the part.
 */
public class IVDataPart {

	private String _fileName;
	private byte[] _content;
	private String _type;

	public IVDataPart(String fileName, byte[] content, String type) {
		_fileName = fileName;
		_content = content;
		_type = type;
	}

	public String getFileName() {
		return _fileName;
	}

	public byte[] getContent() {
		return _content;
	}

	public String getType() {
		return _type;
	}
}
