/*
 * Shows a grid of props parsed from a JSON array string and passes the chosen one back to the
 * store dialog that created it. The constructor builds the dialog from a style and layout looked
 * up by name, sizes its window to wrap content, and then calls initUI. initUI turns the string
 * into one map per prop and hands the list, together with this object, to NewGetPropAdapter.
 * selectMark closes this dialog and forwards the chosen bean to
 * NewGMStoreDialog.updateSelectPropUi.
 */
package com.caldavel.gmsupersdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.caldavel.gmsupersdk.adapter.NewGetPropAdapter;
import com.caldavel.gmsupersdk.bean.SelectPropBean;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSelectPropDialog {

	private Context context;
	private Activity activity;
	
	private Dialog propDialog;
	private NewGetPropAdapter adapter;
	private View view;
	
	private GridView propGridView;
	/**
	 * Filled only by initUI, with one map per array element holding five String values under the
	 * keys mid, amount, icon, bind and name.
	 */
	public List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	private String stringData;
	
	private NewGMStoreDialog gmDialog;
	
	public NewSelectPropDialog(NewGMStoreDialog gmStoreDialog,Context context,String data) {
		this.context = context;
		this.gmDialog = gmStoreDialog;
		// The cast throws ClassCastException if the given context is not an Activity.
		activity=(Activity)context;
		this.stringData=data;
		propDialog=new Dialog(context,MResource.getIdByName(context, "style", "gm_CustomDialog"));
		propDialog.setCancelable(true);
		view=LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_prop_dialog"), null);
		
		Window window = propDialog.getWindow();
	    WindowManager.LayoutParams wl = window.getAttributes();
	    wl.width=WindowManager.LayoutParams.WRAP_CONTENT;
	    wl.height=WindowManager.LayoutParams.WRAP_CONTENT;
	    window.setAttributes(wl);
		   
		propDialog.setContentView(view);
		initUI();
	}
	
	//初始化UI
	public void initUI(){
		propGridView=(GridView) view.findViewById(MResource.getIdByName(context, "id", "propGridView"));
		
		
		// Invalid JSON, or an element missing any of the five keys (getString throws), ends the
		// loop early; maps already added stay, so the grid shows only the props before the
		// failure.
		try {
			JSONArray array=new JSONArray(stringData);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object=array.getJSONObject(i);
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("mid", object.getString("mid"));
				map.put("amount", object.getString("amount"));
				map.put("icon", object.getString("icon"));
				map.put("bind", object.getString("bind"));
				map.put("name", object.getString("name"));
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		 // The adapter gets this dialog as well as the data, so it can call back into it.
		 adapter=new NewGetPropAdapter(this, context,list );
		 propGridView.setAdapter(adapter);
	}
	
	public void show(){
		
		// Calls show only when the dialog is not already showing.
		if (!propDialog.isShowing()) {
			propDialog.show();
		}
	}
	
	public void dismiss(){
		if (propDialog!=null) {
			propDialog.dismiss();
		}
	}
	
	//设置是否可按返回键取消
	public void setCancelable(boolean ifCancel){
		propDialog.setCancelable(ifCancel);
	}
	//判断dialog是否显示
	public boolean isShow(){
		
		return propDialog.isShowing();
	}
	
	/**
	 * Closes the picker first, then passes the chosen prop to the store dialog given at
	 * construction so it can update its view.
	 */
	public void selectMark(SelectPropBean propBean){
		propDialog.dismiss();
		gmDialog.updateSelectPropUi(propBean);
	}

}
