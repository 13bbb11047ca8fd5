/*
 * Parses a social-statistics response by mapping its "results" array into a list whose element
 * type depends on microapp. The list is wrapped in a SocialsStatsResult.
 */
package com.obvizo.mygoodbarber.parsers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.obvizo.mygoodbarber.datamodels.SocialStatsCountry;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsCity;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsLanguage;
import com.obvizo.mygoodbarber.datamodels.SocialsStatsResult;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SocialStatsJsonParser {
	
	public SocialsStatsResult parse(InputStream inputStream,String microapp) throws IOException {
		ObjectMapper mapper = JsonParserFactory.getObjectMapper();
		JsonNode root = mapper.readTree(inputStream);
		JsonNode resultNode = root.path("results");
		// A raw List is used because the element type differs in each branch of the switch.
		List fields;
		// A switch on a null String throws NullPointerException, so microapp must be non-null.
		switch(microapp) {
		case "cities" : fields= (List) mapper.reader(TypeFactory.defaultInstance().constructCollectionType(List.class,SocialsStatsCity.class)).readValue(resultNode); 	break;
		case "countries" : fields= (List) mapper.reader(TypeFactory.defaultInstance().constructCollectionType(List.class, SocialStatsCountry.class)).readValue(resultNode);		break;
		// Any microapp value other than "cities" or "countries" is read as language entries; for
		// example, "languages" gives SocialsStatsLanguage items.
		default : fields= (List) mapper.reader(TypeFactory.defaultInstance().constructCollectionType(List.class, SocialsStatsLanguage.class)).readValue(resultNode);		break;
		}
		SocialsStatsResult ssr = new SocialsStatsResult();
		ssr.setResult(fields);
		GBLog.d(getClass().getName(), ssr.toString());
		return ssr;
	}

}
