/*
 * Reads the recipients count of a push from a JSON stream into a RecipientsCount.
 */
package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.RecipientsCount;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class PushRecipientsResponseJsonParser {

	public PushRecipientsResponseJsonParser(){
	}

	/**
	 * Parse the recipients count
	 * @param inputStream
	 * @return RecipientsCount
	 * @throws IOException
	 */
	public RecipientsCount parse(InputStream inputStream) throws IOException {
		// Uses the shared mapper from JsonParserFactory; read or mapping errors surface as
		// IOException.
		return JsonParserFactory.getObjectMapper().readValue(inputStream, RecipientsCount.class);
	}

}
