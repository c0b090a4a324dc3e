/*
 * Encrypts a JSON string with Chinese text through JiaMI and checks decrypt still restores it
 * after newlines are inserted after five characters and at the end.
 */
package com.syvenia.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JiaMITest {

	/** Readers append "\n" after every line they read before decrypting. */
	@Test
	public void decryptIgnoresTheLineBreaksReadersAppend() {
		String json = "{\"name\":\"小明\",\"id\":\"T301314646\"}";
		String body = JiaMI.encrypt(json);
		String read = body.substring(0, 5) + "\n" + body.substring(5) + "\n";
		assertEquals(json, JiaMI.decrypt(read));
	}
}
