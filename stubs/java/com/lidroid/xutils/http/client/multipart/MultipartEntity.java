// Stand-in for xUtils 2 MultipartEntity: a multipart/form-data request body made of file parts.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.FileBody;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartEntity extends AbstractHttpEntity {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final byte[] CRLF = "\r\n".getBytes(UTF_8);

	private final String boundary = UUID.randomUUID().toString().replace("-", "");
	private final List<String> names = new ArrayList<String>();
	private final List<FileBody> bodies = new ArrayList<FileBody>();

	public MultipartEntity() {
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	public void addPart(String name, FileBody body) {
		names.add(name);
		bodies.add(body);
	}

	private byte[] partHeader(int i) {
		FileBody body = bodies.get(i);
		return ("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + names.get(i) + "\"; filename=\""
				+ body.getFilename() + "\"\r\n"
				+ "Content-Type: " + body.getMimeType() + "\r\n\r\n").getBytes(UTF_8);
	}

	private byte[] closing() {
		return ("--" + boundary + "--\r\n").getBytes(UTF_8);
	}

	@Override
	public long getContentLength() {
		long length = closing().length;
		for (int i = 0; i < bodies.size(); i++) {
			length += partHeader(i).length + bodies.get(i).getContentLength() + CRLF.length;
		}
		return length;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < bodies.size(); i++) {
			out.write(partHeader(i));
			bodies.get(i).writeTo(out);
			out.write(CRLF);
		}
		out.write(closing());
		out.flush();
	}

	/**
	 * In this stub getContent buffers the whole body in memory and returns it, while xUtils throws
	 * UnsupportedOperationException here.
	 */
	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Fixed true in this stub; xUtils reports repeatable only when every part's length is known.
	 */
	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
