/*
 * Serializes any object to a JSON string with Jackson, or returns null when Jackson reports a
 * processing error.
 */
package com.obvizo.redux.companionapp.core.utils

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.SerializerProvider
import java.io.IOException

object JsonParser {

    /**
     * Builds a fresh ObjectMapper on every call, so configuration never carries over between
     * calls. Map entries whose value is null are left out, and a null map key goes through
     * NullKeySerializer instead of making Jackson throw.
     */
    fun converToJSON(data : Any?) : String? {
        val mapper = ObjectMapper()

        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false)
        mapper.serializerProvider.setNullKeySerializer(NullKeySerializer())

        try {
            return mapper.writeValueAsString(data)
        } catch (e: JsonProcessingException) {
            e.printStackTrace()
            return null
        }
    }

    class NullKeySerializer : JsonSerializer<Any>() {
        @Throws(IOException::class, JsonProcessingException::class)
        override fun serialize(nullKey: Any?, jsonGenerator: JsonGenerator, unused: SerializerProvider) {
            jsonGenerator.writeFieldName("")
        }
    }
}
