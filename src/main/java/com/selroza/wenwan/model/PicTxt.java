package com.selroza.wenwan.model;

import java.io.Serializable;

/**
 * Carries no fields, so only its type and serialVersionUID matter when serialized.
 */
public class PicTxt implements Serializable {
	private static final long serialVersionUID = 1L;
}
