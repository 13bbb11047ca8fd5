/*
 * Reads the languages of an app's users from a JSON stream into UsersLanguages.
 */
package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.UsersLanguages;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersLanguagesJsonParser {

	public UsersLanguagesJsonParser(){
	}

	/**
	 * Parse the users' languages
	 * @param inputStream
	 * @return UsersLanguages
	 * @throws IOException
	 */
	public UsersLanguages parse(InputStream inputStream) throws IOException {
		// Uses the shared mapper from JsonParserFactory; malformed JSON surfaces as IOException.
		return JsonParserFactory.getObjectMapper().readValue(inputStream, UsersLanguages.class);
	}

}
