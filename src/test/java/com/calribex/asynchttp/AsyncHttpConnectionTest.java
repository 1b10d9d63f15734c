package com.calribex.asynchttp;

import static org.junit.Assert.assertEquals;

import com.calribex.SdkTest;
import com.calribex.asynchttp.support.ParamsWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The rules every request rests on: its codes and how parameters are sent. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpConnectionTest extends SdkTest {
	private final List<String> answers = new ArrayList<String>();

	private StringResponseHandler recorder() {
		return new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				answers.add(code + ":" + content);
			}
		};
	}

	@Test
	public void timeoutAndFailedConnectionHaveTheirCodes() throws Exception {
		int before = AsyncHttpConnection.TIMEOUT_MILLIS;
		AsyncHttpConnection.TIMEOUT_MILLIS = 300;
		try {
			AsyncHttpConnection.getInstance().get("http://api.gamesdk.example/stall", null, recorder());
			await(() -> answers.size() == 1);
		} finally {
			AsyncHttpConnection.TIMEOUT_MILLIS = before;
		}
		AsyncHttpConnection.getInstance().post("not a url", new ParamsWrapper(), recorder());
		await(() -> answers.size() == 2);
		assertEquals("[1001:timeout, 1002:]", answers.toString());
	}

	@Test
	public void errorStatusComesWithItsBody() throws Exception {
		ParamsWrapper p = new ParamsWrapper();
		p.put("account", "nobody");
		p.put("password", "x");
		AsyncHttpConnection.getInstance().post("https://open.gamesdk.example/v2/oauth2/authorize", p, recorder());
		await(() -> answers.size() == 1);
		assertEquals("400:{\"error\":\"invalid_request\",\"error_description\":\"账号或密码错误\"}", answers.get(0));
	}

	@Test
	public void paramsAreEncodedInOrderAndNullsLeftOut() {
		ParamsWrapper p = new ParamsWrapper();
		p.put("name", "勇者 1&2");
		p.put("skip", null);
		p.put("page", 2);
		p.put("is_verified", true);
		assertEquals("name=%E5%8B%87%E8%80%85+1%262&page=2&is_verified=true", p.encode());
	}
}
