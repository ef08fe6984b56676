package com.alvovia.common.server;

import com.alvovia.common.storage.ServerInfo;

public class UrlBuilder {
	
	public static String buildUrl(String path, String url_type, ServerSelector serverSelector, String params) {
		return buildUrlParts(path, url_type, serverSelector.getSelectedIp(), serverSelector.getSelectedPort(), serverSelector.getSelectedName(), params);
	}

	public static String buildUrlWithInfo(String path,String url_type, ServerInfo serverInfo, String params) {
		return buildUrlParts(path, url_type, serverInfo.getIp(), serverInfo.getPort(), serverInfo.getName(), params);
	}

	private static String buildUrlParts(String path, String url_type, String ip, String port, String name, String params) {
		// If url_type already holds a '?', params are joined with '&'; for example url_type "?a=1"
		// with params "b=2" ends in "?a=1&b=2", while url_type ".json" gives ".json?b=2".
		boolean isQuestionUsed =  url_type.lastIndexOf('?') != -1;
		return "http://" +
			joinHostPort( ip, port, name) +
			path + url_type +
			(params == null ? "" :( (isQuestionUsed ? "&" : "?") + params) );
	}

	public static String buildUrlPath(String path, String url_type, ServerInfo serverInfo) {
		return "http://" +
				joinHostPort( serverInfo.getIp(), serverInfo.getPort(), serverInfo.getName() ) +
				path + url_type;
	}

	public static String getAddress(ServerInfo serverInfo) {
		return joinHostPort( serverInfo.getIp(), serverInfo.getPort(), serverInfo.getName() );
	}

	public static String joinHostPort(String ip, String port, String path) {
		return ip + ":" + port + path;
	}

}
