/*
 * Checks an HTTP response's status before a subclass reads it, so handleResponseInternal only ever
 * sees 2xx responses.
 */
package com.fenlaro.moregame.util.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;

/**
 * Hands a successful (2xx) response to handleResponseInternal; any other status throws.
 */
public abstract class BaseHttpResponseHandler<T> implements ResponseHandler<T> {

	public T handleResponse(HttpResponse response) throws IOException {
		StatusLine status = response.getStatusLine();
		// Integer division keeps the hundreds digit. For example, 204 / 100 = 2 passes, while 302
		// / 100 = 3 and 404 / 100 = 4 throw with the code and the reason phrase.
		if (status.getStatusCode() / 100 != 2)
			throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
		return handleResponseInternal(response);
	}

	protected abstract T handleResponseInternal(HttpResponse response) throws IOException;
}
