package pl.syroria.code.dynamiccompiler;

/**
 * Credits to software running this program
 */
public interface Credits {
	/**
	 * Fixed attribution text that callers can display to credit the compiler's author.
	 */
	String CREDITS = "Program uses DynamicCompiler created by Jan Kowalski (jan.kowalski@mail.example).";
}
