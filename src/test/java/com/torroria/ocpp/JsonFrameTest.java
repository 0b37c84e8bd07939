/*
 * Checks the JSON frame helpers without a server. It covers how a CALL frame is split into action,
 * unique id and payload, that an answer uses the stored id only once, and how dates are written
 * and read.
 */
package com.torroria.ocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.utils.JsonParser;
import com.torroria.ocpp.utils.JsonReqResHandlerUtil;

import ocpp.cp._2015._10.json.ClearCacheResponse;
import ocpp.cs._2015._10.json.HeartbeatResponse;

/** The rules by which OCPP JSON frames are read and answered. */
public class JsonFrameTest {

	@Test
	public void framesAreTakenApartByPosition() throws Exception {
		// The commas and brackets inside the payload's strings check that splitting goes by frame
		// position, not by the first comma or bracket.
		String call = "[2,\"42\",\"ChangeConfiguration\",{\"key\":\"a,b\",\"value\":\"[1]\"}]";
		assertTrue(JsonReqResHandlerUtil.isRequest(call));
		assertFalse(JsonReqResHandlerUtil.isRequest("[3,\"42\",{\"status\":\"Accepted\"}]"));
		assertEquals("ChangeConfiguration", JsonReqResHandlerUtil.getRequestParameter(call, GlobalEnum.JsonRequestParam.ACTION));
		// The unique id comes back with its quotes kept.
		assertEquals("\"42\"", JsonReqResHandlerUtil.getRequestParameter(call, GlobalEnum.JsonRequestParam.UNIQUE_ID));
		assertEquals("{\"key\":\"a,b\",\"value\":\"[1]\"}", JsonReqResHandlerUtil.getRequestParameter(call, GlobalEnum.JsonRequestParam.PAYLOAD));
	}

	@Test
	public void answerCarriesTheCallsIdOnce() {
		JsonReqResHandlerUtil.persistParams("[2,\"43\",\"ClearCache\",{}]", "ClearCache");
		ClearCacheResponse response = new ClearCacheResponse();
		response.setStatus(ClearCacheResponse.Status.ACCEPTED);
		assertEquals("[3,\"43\",{\"status\":\"Accepted\"}]", JsonReqResHandlerUtil.toJsonResponse(response));
		// A second answer without a new persistParams gives the empty frame [], so a stored id
		// serves exactly one response.
		assertEquals("[]", JsonReqResHandlerUtil.toJsonResponse(response));
	}

	@Test
	public void datesGoOutAsIso8601InUtcAndAnyOffsetIsRead() throws Exception {
		HeartbeatResponse response = new HeartbeatResponse();
		response.setCurrentTime(new Date(1797415200000L));
		assertEquals("{\"currentTime\":\"2026-12-16T10:00:00.000Z\"}", JsonParser.asJSONString(response));
		// The same instant written with a +01:00 offset must read back to the same milliseconds as
		// the UTC value written above.
		Date read = JsonParser.asJSONObject(HeartbeatResponse.class, "{\"currentTime\":\"2026-12-16T11:00:00+01:00\"}").getCurrentTime();
		assertEquals(1797415200000L, read.getTime());
	}
}
