#!/usr/bin/env bash
# Links the app's resources with those of its AARs (Debian's aapt2 against framework-res.apk),
# generates R for the app and each library package, and puts the AARs' classes where javac and surefire see them.
set -euo pipefail
AAPT2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}
FRAMEWORK=${FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
PKG=com.lorbenex.admin.onsitechecklist
T=target
rm -rf $T/flat $T/generated-sources/r
mkdir -p $T/flat $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

flats=() extra=()
for file in $T/aars/*.aar; do
  name=$(basename "$file" .aar) aar=$T/aars/$(basename "$file" .aar)
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $T/classes
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
  if [ -d "$aar/res" ]; then
    "$AAPT2" compile --dir "$aar/res" -o $T/flat/$name.zip
    flats+=(-R $T/flat/$name.zip)
  fi
  if [ -s "$aar/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    # androidx.cardview keeps the R.java of src/main/java, whose ids are pinned below
    [ "$p" != androidx.cardview ] && extra+=("$p")
  fi
done
"$AAPT2" compile --dir src/main/res -o $T/flat/app.zip

# Pin the ids that src/main/java/androidx/cardview/R.java holds.
awk -v pkg=$PKG '
  /static final class/ { type=$5 }
  /public static final int [A-Za-z_]+ = [0-9]+;/ { name=$5; gsub(/_/, ".", name); v=$7; sub(/;/, "", v);
    if (type != "style") name = $5; if (type != "styleable") printf "%s:%s/%s = 0x%08x\n", pkg, type, name, v }
' src/main/java/androidx/cardview/R.java > $T/stable-ids.txt

"$AAPT2" link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml "${flats[@]}" -R $T/flat/app.zip \
  --auto-add-overlay -A src/main/assets --java $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" --stable-ids $T/stable-ids.txt -o $T/resources.apk

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
