/*
 * Hierarchical unit name: a path of integers, one block per tree level, printed joined by
 * underscores, as in 0_1_2.
 */
package pl.syroria.code.scl;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class SCLUnitName implements Serializable {

    private final int[] blocks;
    private final AtomicInteger nextChildNum = new AtomicInteger(0);

    public SCLUnitName(int[] blocks) {
        this.blocks = blocks;
    }

    public SCLUnitName generateNextChildName() {
        int[] childBlocks = new int[blocks.length + 1];
        System.arraycopy(blocks, 0, childBlocks, 0, blocks.length);
        // The counter belongs to this name object, so one parent numbers its children 0, 1, 2:
        // name [0] yields [0,0], then [0,1].
        childBlocks[childBlocks.length - 1] = nextChildNum.getAndIncrement();
        return new SCLUnitName(childBlocks);
    }

    @Override
    public String toString() {
        String out = "";
        for (int i : blocks) {
            out = out + "_" + String.valueOf(i);
        }
        return out.substring(1);
    }
}
