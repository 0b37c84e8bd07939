package com.torroria.ocpp.utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

/**
 * Reads and writes the payloads of OCPP JSON frames. Dates go out as ISO 8601 in UTC, e.g.
 * 2026-12-16T10:00:00.000Z, and any ISO 8601 form is read.
 */
public class JsonParser {

	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	// Jackson clones the date format for each write, so one writer serves every thread.
	private static final ObjectWriter writer = mapper.writer(utcDateFormat());

	private static SimpleDateFormat utcDateFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	public static String asJSONString(Object object) throws IOException {
		return writer.writeValueAsString(object);
	}

	public static <T> T asJSONObject(Class<T> type, String json) throws IOException {
		return mapper.readValue(json, type);
	}
}
