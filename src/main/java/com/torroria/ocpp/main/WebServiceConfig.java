package com.torroria.ocpp.main;

import org.springframework.boot.context.embedded.ServletRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.ws.config.annotation.EnableWs;
import org.springframework.ws.config.annotation.WsConfigurerAdapter;
import org.springframework.ws.soap.SoapVersion;
import org.springframework.ws.soap.saaj.SaajSoapMessageFactory;
import org.springframework.ws.transport.http.MessageDispatcherServlet;
import org.springframework.ws.wsdl.wsdl11.SimpleWsdl11Definition;

@EnableWs
@Configuration
public class WebServiceConfig extends WsConfigurerAdapter {
	
	@Bean
	public ServletRegistrationBean messageDispatcherServlet(ApplicationContext applicationContext) {
		MessageDispatcherServlet servlet = new MessageDispatcherServlet();
		// Handing the servlet the application context lets it find the endpoint and WSDL beans
		// declared in this context instead of building a context of its own.
		servlet.setApplicationContext(applicationContext);
		// Rewrites the soap:address locations in each served WSDL to the host and port of the
		// incoming request.
		servlet.setTransformWsdlLocations(true);
		servlet.setPublishContext(true);

		System.err.println("Intializing WebService context");
		return new ServletRegistrationBean(servlet, "/Ocpp/*");
	}

	/**
	 * The bean name sets the WSDL's URL, so renaming it moves the published address.
	 */
	@Bean(name = "ChargePointService15")
	public SimpleWsdl11Definition defaultWsdl11Definition15() {
		SimpleWsdl11Definition wsdl11Definition = new SimpleWsdl11Definition();
		wsdl11Definition.setWsdl(new ClassPathResource("WSDL/V15/CP/CP_1.5.wsdl"));
		System.err.println("Publishing OCPP1.5 WebService");
		return wsdl11Definition;
	}
	@Bean(name = "ChargePointService16")
	public SimpleWsdl11Definition defaultWsdl11Definition16() {
		SimpleWsdl11Definition wsdl11Definition = new SimpleWsdl11Definition();
		wsdl11Definition.setWsdl(new ClassPathResource("WSDL/V16/CP/CP_1.6.wsdl"));
		System.err.println("Publishing OCPP1.6 WebService");

		return wsdl11Definition;
	}

	@Bean
	public SaajSoapMessageFactory messageFactory() {
		SaajSoapMessageFactory messageFactory = new SaajSoapMessageFactory();
		// Requests and responses use SOAP 1.2 envelopes.
		messageFactory.setSoapVersion(SoapVersion.SOAP_12);
		return messageFactory;
	}
}
