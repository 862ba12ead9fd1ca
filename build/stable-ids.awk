# Writes aapt2's --stable-ids file from the given R.java, so that every resource keeps R.java's id.
/public static final class/ { type = $5; next }
type != "" && type != "styleable" && /public static final int [A-Za-z_0-9]+ *=/ {
	line = $0
	sub(/.*public static final int /, "", line)
	sub(/;.*/, "", line)
	gsub(/ /, "", line)
	split(line, kv, "=")
	name = kv[1]; v = kv[2]
	if (type == "style" && name ~ /^[A-Z]/) gsub(/_/, ".", name)
	if (v ~ /^0[xX]/) id = "0x" tolower(substr(v, 3))
	else id = sprintf("0x%08x", v + 0)
	print "com.seldarix.care:" type "/" name " = " id
}
