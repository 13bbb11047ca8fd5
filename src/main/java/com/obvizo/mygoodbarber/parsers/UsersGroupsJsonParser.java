package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.UsersGroups;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersGroupsJsonParser {
	
	public UsersGroupsJsonParser(){
	}
	
	/**
	 * Parse the users groups response
	 * @param inputStream
	 * @return UsersGroups
	 * @throws IOException
	 */
	public UsersGroups parse(InputStream inputStream) throws IOException {
		// Binds the stream directly to UsersGroups with the shared mapper, without first reading a
		// "result" node as the push list parser does.
		return JsonParserFactory.getObjectMapper().readValue(inputStream, UsersGroups.class);
	}

}
