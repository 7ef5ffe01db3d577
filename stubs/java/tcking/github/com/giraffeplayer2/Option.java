// Stand-in for giraffeplayer2, a video player that is not served here: it decodes nothing but keeps the state that the screen drives.
package tcking.github.com.giraffeplayer2;

public class Option {
    public static Option create(int category, String name, Long value) {
        return new Option();
    }
}
