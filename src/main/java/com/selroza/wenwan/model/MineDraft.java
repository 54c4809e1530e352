package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Holds only an id. Serializing it writes that id and nothing else.
 */
public class MineDraft implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
}
