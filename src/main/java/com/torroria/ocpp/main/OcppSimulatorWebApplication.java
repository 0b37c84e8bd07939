/*
 * Starts the Spring Boot application; component scanning from this package registers the REST
 * controller and SOAP endpoint beside it.
 */
package com.torroria.ocpp.main;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication  
public class OcppSimulatorWebApplication {
    
    public static void main(String[] args) {
        SpringApplication.run(OcppSimulatorWebApplication.class, args);
    }
    
}
