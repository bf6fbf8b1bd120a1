/*
 * Public mutable pair of a count and a picture path; the count-only constructor keeps the path's
 * initial value.
 */
package com.oblalio.message.bean;

public class SelectPicNums {
	public int nums = 0;
	public String selectPicPath = "";
	public SelectPicNums(int nums){
		this.nums = nums;
	}
	public SelectPicNums(int nums,String selectPicPath){
		this.nums = nums;
		this.selectPicPath = selectPicPath;
	}
}
