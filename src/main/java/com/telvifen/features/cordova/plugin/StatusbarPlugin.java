/*
 * A Cordova plugin for the native page chrome. setNativeTitle reads a title from the first
 * argument object and passes it to the current activity when that activity is an
 * XNormalWebActivity. setTopRightCallback is accepted and dispatched to a handler with an empty
 * body. Any other action throws IllegalStateException.
 */
package com.telvifen.features.cordova.plugin;

import com.telvifen.features.cordova.XNormalWebActivity;
import com.message.presentation.components.ApiManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class StatusbarPlugin extends CordovaPlugin {
    public static final String SET_TOP_RIGHT_CALLBACK = "setTopRightCallback";
    public static final String SET_NATIVE_TITLE = "setNativeTitle";

    /**
     * 当h5需要设置状态栏的回调，原生触发后调用
     *
     * @param action          The action to execute.
     * @param args            The exec() arguments.
     * @param callbackContext The callback context used when calling back into JavaScript.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(SET_TOP_RIGHT_CALLBACK)) {
            processSetTopRightCallBackAction(args, callbackContext);
            return true;
        }else if(action.equals(SET_NATIVE_TITLE)){
            processSetNativeTitleCallBackAction(args, callbackContext);
            return true;
        }else {
            throw new IllegalStateException("unknow action, action = " + action);
        }
    }

    private void processSetNativeTitleCallBackAction(JSONArray args, CallbackContext callbackContext) throws JSONException {
        // getJSONObject and getString throw JSONException when args is empty or the object has no
        // "title" key, and that exception propagates out of execute.
        String  title=args.getJSONObject(0).getString("title");
        // The current activity is read from ApiManager at call time. If it is null or of another
        // type, the title is dropped without any error.
        if(ApiManager.INSTANCE.getCurrent().getActivity()!=null&&ApiManager.INSTANCE.getCurrent().getActivity() instanceof XNormalWebActivity){
            ((XNormalWebActivity)ApiManager.INSTANCE.getCurrent().getActivity()).setStatusBarTitle(title);
        }
    }

    private void processSetTopRightCallBackAction(JSONArray args, CallbackContext callbackContext) {


    }


}
