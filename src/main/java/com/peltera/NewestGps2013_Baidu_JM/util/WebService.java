/*
 * Sends one SOAP 1.1 request to the Constant.HOST endpoint and returns a single named value from
 * the reply. The constructor creates the request object for a method name, SetProperty adds
 * parameters to it, and Get builds the envelope, sends it and reads the result. Parameters must be
 * set before Get is called.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {
	
	private String methodName = "";
	private String URL = "";
	private static final String NAMESPACE = "http://tempuri.org/";
	
	private SoapObject rpc;
	private SoapSerializationEnvelope envelope;
	private SoapObject result;

	public WebService(Context c, String method) {
		methodName = method;
		URL = Constant.HOST;
		// The request object persists, so properties from repeated SetProperty calls add up in
		// order.
		rpc = new SoapObject(NAMESPACE, methodName);
	}
	
	/**
	 * 设置属性值
	 * @param list -- WebServiceProperty的LIST
	 */
	public void SetProperty(List<WebServiceProperty> list) {

		WebServiceProperty wsp;
		for (int i = 0; i < list.size(); i++) {
			wsp = list.get(i);
			rpc.addProperty(wsp.property, wsp.value);
		}
		
	}

	/**
	 * 获取返回的值
	 * @param resultKey -- 结果属性
	 * @return 结果字符串,失败时为 Error
	 */
	public String Get(String resultKey) {
		// "Error" is returned unless both the call and the property lookup succeed.
		String result = "Error";
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		// The dotNet flag tells ksoap2 to encode parameters in the form .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		// Registering base64 marshalling lets byte array properties be sent.
		MarshalBase64 mb = new MarshalBase64();
		mb.register(envelope);
		HttpTransportSE ht = new HttpTransportSE(URL);
		ht.debug = true;
		try {
			// The SOAPAction header is the namespace followed by the method name.
			ht.call(NAMESPACE + methodName, envelope);

			// A reply body that is not a SoapObject, or a missing resultKey, throws; the catch
			// then leaves "Error".
			this.result = (SoapObject) envelope.bodyIn;

			result = this.result.getProperty(resultKey).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
