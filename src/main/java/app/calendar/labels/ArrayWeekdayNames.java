/*
 * Supplies weekday names from a fixed seven-element array, looked up by a one-based index.
 */
package app.calendar.labels;

public class ArrayWeekdayNames implements WeekdayNameFormatter{

    private final CharSequence[] names;

    public ArrayWeekdayNames(CharSequence[] names) {
        if (names == null) {
            throw new IllegalArgumentException("Cannot be null");
        }

        if (names.length != 7) {
            throw new IllegalArgumentException("Array must contain exactly 7 elements");
        }

        this.names = names;
    }
    @Override
    public CharSequence getWeekdayName(int index){
        // Index 1 returns names[0] and 7 returns names[6]; 0 or 8 throws.
        return names[index -1];
    }
}
