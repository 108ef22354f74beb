/*
 * Expects one import line per class name, in input order, followed by one blank line, for both
 * list and array input; empty input gives just the newline.
 */
package pl.syroria.code.dynamiccompiler;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DynamicCompilerUtilsTest {

	@Test
	public void preparesImports() {
		String expected = "import java.util.List;\nimport java.io.File;\n\n";
		assertEquals(expected, DynamicCompilerUtils.prepareImports(Arrays.asList("java.util.List", "java.io.File")));
		assertEquals(expected, DynamicCompilerUtils.prepareImports(new String[]{"java.util.List", "java.io.File"}));
		assertEquals("\n", DynamicCompilerUtils.prepareImports(Collections.<String>emptyList()));
		assertEquals("\n", DynamicCompilerUtils.prepareImports(new String[0]));
	}
}
