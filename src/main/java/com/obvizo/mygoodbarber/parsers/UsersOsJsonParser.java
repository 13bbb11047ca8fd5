package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.UsersOs;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersOsJsonParser {

	public UsersOsJsonParser(){
	}

	/**
	 * Parse the users' OS versions
	 * @param inputStream
	 * @return UsersOs
	 * @throws IOException
	 */
	public UsersOs parse(InputStream inputStream) throws IOException {
		return JsonParserFactory.getObjectMapper().readValue(inputStream, UsersOs.class);
	}

}
