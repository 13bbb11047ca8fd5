/*
 * Parses a JSON push-list response by reading the tree and taking the "result" node. The
 * "notifications" array becomes a list of Notification, and "last_page" becomes the last page
 * number. Both are stored in a new PushList built with the shared ObjectMapper from
 * JsonParserFactory.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.obvizo.mygoodbarber.datamodels.Notification;
import com.obvizo.mygoodbarber.datamodels.PushList;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PushListJsonParser {
	
	public PushListJsonParser(){
	}
	
	/**
	 * Parse the push list found under the "result" node of the response
	 * @param inputStream
	 * @return PushList
	 * @throws IOException
	 */
	public PushList parse(InputStream inputStream) throws IOException {
		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		JsonNode root = mapper.readTree(inputStream);
		// path returns a missing node rather than null, so this line does not throw when "result"
		// is absent.
		JsonNode pushListNode = root.path("result");
		List<Notification> notifications;
		
		// A collection type is built so that Jackson maps each array element to a Notification
		// instead of a generic map.
		notifications = (List<Notification>) mapper.reader(TypeFactory.defaultInstance().constructCollectionType(List.class, Notification.class)).readValue(pushListNode.get("notifications"));
		// The boxed Integer from the reader is unboxed into an int.
		int lastPage = (Integer) mapper.reader(int.class).readValue(pushListNode.get("last_page"));
		
		PushList pushList = new PushList();
		pushList.setNotifications(notifications);
		pushList.setLastPage(lastPage);
		
		GBLog.d(getClass().getName(), pushList.toString());
		return pushList;
	}

}
