package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.UsersList;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersListJsonParser {

	public UsersListJsonParser(){
	}

	/**
	 * Parse a page of users
	 * @param inputStream
	 * @return UsersList
	 * @throws IOException
	 */
	public UsersList parse(InputStream inputStream) throws IOException {
		return JsonParserFactory.getObjectMapper().readValue(inputStream, UsersList.class);
	}

}
