package c;

/** Stand-in for androidx ActivityResultContracts.StartActivityForResult. */
public class c_2 {
}
