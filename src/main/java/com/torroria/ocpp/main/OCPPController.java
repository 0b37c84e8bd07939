/*
 * Exposes two HTTP endpoints over the same shared state. /invoke prints the settings of a posted
 * GenericPayload, passes it to RequestHandler.invoke and echoes it back. /getLastMessage returns
 * the payload ServerToEvseRequestHandler holds for a named call, which is where the SOAP endpoint
 * keeps its copied request fields and XML logs.
 */
package com.torroria.ocpp.main;

import com.torroria.ocpp.generic.payload.GenericPayload;
import com.torroria.ocpp.generic.payload.GlobalEnum;
import com.torroria.ocpp.services.RequestHandler;
import com.torroria.ocpp.services.ServerToEvseRequestHandler;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class OCPPController {
    
   
    /**
     * No HTTP method is given in the mapping, so any method is accepted.
     */
    @RequestMapping("/invoke")
    @ResponseBody
    public GenericPayload invoke(@RequestBody GenericPayload genericPayload
			) {
        System.err.println("Received request OCPP "+genericPayload.getOcppversion());
        System.err.println("Received request Service "+genericPayload.getServicename());
        System.err.println("Received request Operation "+genericPayload.getOperationname());
        System.err.println("Received request csEndPoint "+genericPayload.getCsendpointurl());
        System.err.println("Received request cpEndPoint "+genericPayload.getCpendpointurl());
        System.err.println("Received serial number "+genericPayload.getSerialnumber());
        System.err.println("Received regular heartbeat command "+genericPayload.isStartHeartbeat());
        System.err.println("Received Heatbeat interval "+genericPayload.getHeartbeatInterval());
        System.err.println("Received regular metervalue command "+genericPayload.isStartMetervalue());
        System.err.println("Received metering schedule "+genericPayload.getMeterschedule());
        // Runs synchronously, so the reply is sent only after invoke returns.
        RequestHandler.invoke(genericPayload);
        // Echoes back the same object given to invoke, so any changes that call makes to it appear
        // in the reply.
        return genericPayload;
    } 
    
    @RequestMapping("/getLastMessage")
    @ResponseBody
    public GenericPayload getLastMessage(@RequestBody String call) {
    	System.err.println("Get last message for "+call);
        // The raw body text is turned into a call enum by fromValue, and the reply is the stored
        // payload for that call, which is null when nothing is stored.
        return ServerToEvseRequestHandler.getMessage(GlobalEnum.ServerToEvseCalls.fromValue(call));
    } 

}
