/*
 * Reads the countries of an app's users from a JSON stream into UsersCountries.
 */
package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.UsersCountries;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersCountriesJsonParser {

	public UsersCountriesJsonParser(){
	}

	/**
	 * Parse the users' countries
	 * @param inputStream
	 * @return UsersCountries
	 * @throws IOException
	 */
	public UsersCountries parse(InputStream inputStream) throws IOException {
		// Uses the shared mapper from JsonParserFactory; malformed JSON surfaces as IOException.
		return JsonParserFactory.getObjectMapper().readValue(inputStream, UsersCountries.class);
	}

}
