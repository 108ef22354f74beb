/*
 * Serializable holder for the object a unit is given at construction.
 */
package pl.syroria.code.scl;

import java.io.Serializable;

public class SCLUnitTicket implements Serializable {

    public final Object attachment;

    public SCLUnitTicket(Object attachment) {
        this.attachment = attachment;
    }
}
