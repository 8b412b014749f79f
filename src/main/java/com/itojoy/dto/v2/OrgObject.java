package com.itojoy.dto.v2;

import java.io.Serializable;

/**
 * An organization in the home drop-down; the list shows fixed labels, so no field is read.
 */
public class OrgObject implements Serializable {

}
