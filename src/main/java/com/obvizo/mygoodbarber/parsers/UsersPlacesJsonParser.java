/*
 * Reads the cities of an app's users from a JSON stream into UsersPlaces.
 */
package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.UsersPlaces;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersPlacesJsonParser {

	public UsersPlacesJsonParser(){
	}

	/**
	 * Parse the users' cities
	 * @param inputStream
	 * @return UsersPlaces
	 * @throws IOException
	 */
	public UsersPlaces parse(InputStream inputStream) throws IOException {
		// Uses the shared mapper from JsonParserFactory; malformed JSON surfaces as IOException.
		return JsonParserFactory.getObjectMapper().readValue(inputStream, UsersPlaces.class);
	}

}
