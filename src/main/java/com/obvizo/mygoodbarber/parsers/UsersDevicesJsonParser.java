package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.UsersDevices;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class UsersDevicesJsonParser {

	public UsersDevicesJsonParser(){
	}

	/**
	 * Parse the users' device models
	 * @param inputStream
	 * @return UsersDevices
	 * @throws IOException
	 */
	public UsersDevices parse(InputStream inputStream) throws IOException {
		return JsonParserFactory.getObjectMapper().readValue(inputStream, UsersDevices.class);
	}

}
