/*
 * Holds one parsed page of the reply that ShelvesFragment loads: state and message at the top, and
 * under data the page number, page count, item count and goods rows. The fields are public and
 * match the JSON keys by name, which lets Gson fill them in ShelvesFragment.processData. Each
 * level lists its public fields by reflection in toString.
 */
package com.evterel.fragment.shoppingmall.management.fragment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ShelvesBean implements Serializable{

	public String message ;
	public String state ;
	public Data data ;

	public class Data implements Serializable{

		public List<Goods> goods ;
		public int count ;
		public int pageCount ;
		public int page ;
		/**
		 * One goods row; price and browserCount are whole numbers and the other fields are text.
		 */
		public class Goods implements Serializable{
			public String goodsId ;
			public String goodsName ;
			public int price ;
			public int browserCount ;
			public String imagePath ;
			public String wClass;
			public String fClass;
			public String sClass;
			public String state ;
			public String size ;

			@Override
			public String toString() {
				String str="";
				Field[] fields=getClass().getFields();
				for (Field field : fields) {
					try {
						str+=field.getName()+"="+field.get(this)+"\n"+",";
					} catch (Exception e) {

					}
				}
				return getClass().getSimpleName()+"["+(fields.length==0?str:str.substring(0,str.length()-1))+"]";
			}
		}
		@Override
		public String toString() {
			String str="";
			Field[] fields=getClass().getFields();
			for (Field field : fields) {
				try {
					str+=field.getName()+"="+field.get(this)+"\n"+",";
				} catch (Exception e) {

				}
			}
			return getClass().getSimpleName()+"["+(fields.length==0?str:str.substring(0,str.length()-1))+"]";
		}
	}

	@Override
	public String toString() {
		String str="";
		Field[] fields=getClass().getFields();
		for (Field field : fields) {
			try {
				str+=field.getName()+"="+field.get(this)+"\n"+",";
			} catch (Exception e) {

			}
		}
		// Each field adds "name=value", a newline and a comma, and the trailing comma is then cut
		// off. For example, message="ok", state="error", data=null gives
		// "ShelvesBean[message=ok\n,state=error\n,data=null\n]", in the order getFields returns
		// the fields. Fields whose value can't be read are left out.
		return getClass().getSimpleName()+"["+(fields.length==0?str:str.substring(0,str.length()-1))+"]";
	}
}
