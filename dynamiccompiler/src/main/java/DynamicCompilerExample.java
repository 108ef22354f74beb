import pl.syroria.code.dynamiccompiler.Credits;
import pl.syroria.code.dynamiccompiler.DynamicCompilerUtils;

/**
 * Example: the import lines for the class names given as arguments, then the credits.
 */
public class DynamicCompilerExample {

	public static void main(String[] args) {
		String[] classes = args.length > 0 ? args : new String[]{"java.util.List", "java.util.Map"};
		System.out.print(DynamicCompilerUtils.prepareImports(classes));
		System.out.println(Credits.CREDITS);
	}
}
