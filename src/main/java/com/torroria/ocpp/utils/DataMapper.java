package com.torroria.ocpp.utils;

import java.util.ArrayList;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.dozer.Mapper;

public class DataMapper {

	/**
	 * 
	 * @param source
	 * @param target
	 * @param dataMapperXmlName
	 * @param mappingId
	 * 
	 * Map the source object to target object using dozer-bean-mapper. We pass the source and target object, dozer mapping definition xml
	 * and mapping id
	 */
	public void map(Object source, Object target, String dataMapperXmlName, String mappingId){

		// The name is given without extension. ".xml" is appended and the file is looked up on the
		// classpath, so it must sit in the resources folder.
		dataMapperXmlName += ".xml";
		String filePath = FileUtil.getAbsolutePath(dataMapperXmlName);

		List<String> list = new ArrayList<String>();
		list.add(filePath);
		// A new mapper is built on every call, so the mapping file is read again each time.
		Mapper mapper = new DozerBeanMapper(list);


		try {
			// Mapping failures are only printed and are not thrown to the caller.
			mapper.map(source, target, mappingId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 
	 * @param source
	 * @param target
	 * 
	 * Map the source object to target object using dozer-bean-mapper. In this case the source and target attribute name are exact match
	 */
	public void map(Object source, Object target){
		Mapper mapper = new DozerBeanMapper();
		try {
			mapper.map(source, target);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
