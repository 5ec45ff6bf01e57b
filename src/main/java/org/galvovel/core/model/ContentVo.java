/*
 * Holds a single "content" string from JSON; a missing key or a failed read leaves it null.
 */
package org.galvovel.core.model;

import org.json.JSONObject;

public final class ContentVo extends BaseVo {
	private String content;

	public ContentVo() {
	}

	public ContentVo(JSONObject json) {
		try {
			if (json.has("content")) {
				this.content = json.getString("content");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
