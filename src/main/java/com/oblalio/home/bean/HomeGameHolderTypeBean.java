/*
 * Keeps one holder object per list position and returns the holders in the order their positions
 * were first added. A map holds the latest object for each position and a list records each
 * position once. Putting a position again therefore replaces its holder but keeps its original
 * place.
 */
package com.oblalio.home.bean;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGameHolderTypeBean {

	private List<Integer> ids = new ArrayList<Integer>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Object> holdersMap = new HashMap<Integer, Object>();
	
	public void putHolder(int position, Object object){
		holdersMap.put(position, object);
		if(!isExist(position)){
			ids.add(position);
		}
	}
	
	public List<Object> getHolders(){
		List<Object> list = new ArrayList<Object>();
		if(ids.size() > 0){
			for(Integer id : ids){
				list.add(holdersMap.get(id));
			}
		}
		
		return list;
	}
	
	private boolean isExist(int position){
		if(ids.size() > 0){
			for(Integer id : ids){
				// id is unboxed here, so this compares values rather than Integer identity. The
				// scan is linear in the number of stored positions.
				if(id == position){
					return true;
				}
			}
		}
		
		return false;
	}
}
