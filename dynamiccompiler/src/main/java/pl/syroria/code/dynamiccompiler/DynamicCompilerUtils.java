/*
 * Turns lists or arrays of qualified class names into Java import statements, one per line, ending
 * with a blank line.
 */
package pl.syroria.code.dynamiccompiler;

import java.util.List;

public class DynamicCompilerUtils {
	private DynamicCompilerUtils() {}
	public static String prepareImports(List<String> classes)
	{
		String imports = "";
		for(String className : classes)
			imports+="import "+className+";\n";
		// Even empty input yields this lone newline, which separates the imports from whatever
		// follows.
		imports+="\n";
		return imports;
	}
	public static String prepareImports(String[] classes)
	{
		String imports = "";
		for(String className : classes)
			imports+="import "+className+";\n";
		imports+="\n";
		return imports;
	}
}
