/*
 * Hands out one shared ObjectMapper, built on first call, that maps camelCase fields to snake_case
 * JSON names and ignores unknown JSON properties.
 */
package com.obvizo.mygoodbarber.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

public class JsonParserFactory {
    private static ObjectMapper mapper;

    /**
     * synchronized ensures concurrent first calls create a single mapper.
     */
    public static synchronized ObjectMapper getObjectMapper() {
        if (mapper != null)
            return mapper;
        mapper = new ObjectMapper();
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }
}
