public class MainTest {

}
