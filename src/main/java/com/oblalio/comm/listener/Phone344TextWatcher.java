/*
 * Formats typed phone numbers into groups of 3, 4 and 4 separated by spaces, for example
 * 13812345678 as 138 1234 5678. onTextChanged records where the change happened and whether a
 * space was typed or sits just before a deletion. afterTextChanged then removes that space, strips
 * one colon, slash or hyphen per pass, or rebuilds the spacing. appendSpace is set before each of
 * these replace calls, so the nested onTextChanged they trigger is skipped.
 */
package com.oblalio.comm.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 电话号码的3 44输入格式 中间的响应事件
 */
public abstract class Phone344TextWatcher implements TextWatcher{
	
	private boolean inputSpace;//输入空格标志位 -> true
	
	private boolean appendSpace;//追加空格
	
	private String insertStr;
	
	private int start;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		onTextChangedNew(s, start, before, count);
		
		//本次变化由格式化引起时跳过
		if(appendSpace){
			appendSpace = false;
			return;
		}
		
		//绑定选择位置
		this.start = start;
		
		insertStr = s.subSequence(start, start + count).toString();
		
		inputSpace = s.length() == 0 ? false : s.subSequence(start, start + count).toString().equals(" ");
		
		if(inputSpace){
			return;
		}
		
		if(before != 0){
			// Deleting the 1 from "138 1" leaves "138 " with start 4, so the space at index 3 is
			// marked and start becomes 3, and afterTextChanged removes it, leaving "138".
			insertStr = s.subSequence(start == 0 ? 0 : start - 1, start).toString();
			if(insertStr.equals(" ")){
				inputSpace = true;
				this.start--;
			}
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		afterTextChangedNew(s);
		
		if(inputSpace){
			s.replace(start, start + insertStr.length(), insertStr.replaceAll(" ", ""));
		}
		if (s.toString().contains(":")) {
			//删除输入的：(先置标志位, replace会立即回调onTextChanged)
			appendSpace = true;
			s.replace(s.toString().indexOf(":"), s.toString().indexOf(":") + 1,"");
		} else if (s.toString().contains("/")) {
			appendSpace = true;
			s.replace(s.toString().indexOf("/"), s.toString().indexOf("/") + 1,"");
		} else if (s.toString().contains("-")) {
			appendSpace = true;
			s.replace(s.toString().indexOf("-"), s.toString().indexOf("-") + 1,"");
			
		} else {
			if (s.length() > 3&& !s.subSequence(3, 4).toString().equals(" ")
					|| s.length() > 8
					&& !s.subSequence(8, 9).toString().equals(" ")) {
				int temp;
				char[] str = s.toString().replaceAll(" ", "").toCharArray();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < str.length; i++) {
					// Spaces go after the 3rd and 7th digits; typing "1381" finds no space at
					// index 3 and rebuilds the text as "138 1".
					if ((i == 2 || i == 6)) {
						sb.append(str[i] + " ");
					} else {
						sb.append(str[i]);
					}
				}
				temp = s.length();
				appendSpace = true;
				s.replace(0, temp, sb.toString());
			}
		}
	
	}
	
	public abstract void onTextChangedNew(CharSequence s, int start, int before, int count);
	
	@Override
	public abstract void beforeTextChanged(CharSequence s, int start, int count, int after);
	
	public abstract void afterTextChangedNew(Editable s);

}
