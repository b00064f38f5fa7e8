/**
 * A bought spare part: its value is added to the car's power.
 */
public final class Record {

    public String name;
    public int price;
    public int value;

    public Record(String name, int price, int value) {
        this.name = name;
        this.price = price;
        this.value = value;
    }
}
