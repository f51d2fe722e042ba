/*
 * Process-wide registry, reached through getInstance, that maps string keys to
 * AnnotationSharedContainer objects so that separate parts of the program can share one container
 * by name.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class AnnotationSharedData{

	private HashMap<String,AnnotationSharedContainer> data = new HashMap<>();
	private static AnnotationSharedData instance = null;

	private AnnotationSharedData(){}
	
	/**
	 * The instance is created on the first call, and later calls return the same object.
	 */
	public static AnnotationSharedData getInstance(){
		if(instance == null){
			instance = new AnnotationSharedData();                                
		}
		return instance;
	}
	
	public AnnotationSharedContainer get(String key){
		if(data.containsKey(key)){
			return data.get(key);
		}else{
			return null;
		}
	}
	
	public void set(String key, AnnotationSharedContainer callerId) {
		data.put(key, callerId);
	}

	public void remove(String key){
		data.remove(key);
	}
	
	/**
	 * Returns an empty list when StringTool.isDefined rejects the argument; otherwise returns
	 * every key that contains it as a substring, in HashMap order.
	 */
	public List<String> getKeysContainingString(String contained){
		if(!StringTool.isDefined(contained)){
			return Collections.emptyList();
		}
		return data.keySet().stream().filter(ke -> ke.contains(contained)).collect(Collectors.toList());
	}

	public void removeAll(){
		data.clear();
	}

}
