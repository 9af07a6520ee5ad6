/*
 * Builds, once and lazily, a dynamic proxy for IHttpService that turns every method call into an
 * asynchronous POST through one shared AsyncHttpClient. The method's HttpRequest annotation
 * supplies the form field names, base URL, result class and refresh method. The first call
 * argument goes to HttpResponseHandler as the receiver of the reply. Calls return at once, and
 * results arrive later through that handler.
 */
package com.zalbetro.app.leveling.base.tools;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalbetro.app.leveling.service.http.HttpRequest;
import com.zalbetro.app.leveling.service.http.HttpResponseHandler;
import com.zalbetro.app.leveling.service.http.IHttpService;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * IHttpService的实现：每次调用按方法上的@HttpRequest向 baseURL + 方法名 发POST。
 * 系统属性leveling.baseURL设置时代替注解里的baseURL。
 */
public class ProxyUtils {
    private static AsyncHttpClient client;
    private static IHttpService httpProxy;

    private ProxyUtils() {
    }

    /**
     * synchronized so that concurrent first calls create only one client and one proxy.
     */
    public static synchronized IHttpService getHttpProxy() {
        if (httpProxy == null) {
            client = new AsyncHttpClient() {
                // loopj让所有请求共用一个HttpContext，同时进行的请求会在其中换掉彼此的连接
                // （Connection has been shut down）；每个请求用自己的上下文，共用的上下文作为父级保留cookie
                @Override
                protected void sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
                                           String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
                    super.sendRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
                }
            };
            httpProxy = (IHttpService) Proxy.newProxyInstance(IHttpService.class.getClassLoader(),
                    new Class<?>[]{IHttpService.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            // Without the annotation the next lines throw NullPointerException, so
                            // every IHttpService method needs HttpRequest.
                            HttpRequest request = method.getAnnotation(HttpRequest.class);
                            // args[0]是请求方，不发送；其余参数按arguments的名字依次发送
                            RequestParams params = new RequestParams();
                            String[] names = request.arguments();
                            for (int i = 0; i < names.length; i++) {
                                // Example: arguments {"phone","code"} and a call (page, "138",
                                // null) post phone=138 and code set to an empty string, since null
                                // is sent as "".
                                Object value = args[i + 1];
                                params.put(names[i], value == null ? "" : String.valueOf(value));
                            }
                            String baseURL = System.getProperty("leveling.baseURL", request.baseURL());
                            // The URL is the base URL followed directly by the method name with
                            // nothing between, so any separating slash must already end the base
                            // URL.
                            client.post(baseURL + method.getName(), params,
                                    new HttpResponseHandler(args[0], request.resultClass(), request.refreshMethod()));
                            // The proxy always returns null; callers get results only through the
                            // handler.
                            return null;
                        }
                    });
        }
        return httpProxy;
    }
}
