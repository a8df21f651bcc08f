#!/bin/bash
# Turn the AARs that maven-dependency-plugin copied into target/aar/{main,test}
# into something javac, surefire and Robolectric can use:
#   - each AAR's classes.jar (and libs/*.jar) unpacked into target/classes (main)
#     or target/test-classes (test-only AARs such as androidx.test:monitor)
#   - app res + every AAR's res (and the app's assets) compiled by aapt v1 into target/resources.ap_
#   - R.java for the app package and every library package
#   - com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1
T=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

EX=$T/aar/exploded
rm -rf "$EX" "$T/generated-sources/r"
mkdir -p "$EX" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=(-S "$BASE/src/main/res")
pkgs=()

explode() { # $1 = aar file, $2 = where its classes go, $3 = main|test
  local aar=$1 dest=$2 kind=$3 d
  d=$EX/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax that aapt v1 rejects, rewritten to equivalent aapt v1 forms:
    #   <id name="x"/> -> <item type="id" name="x"/>; <attr format=".." name="android:x"/> in a
    #   styleable -> <attr name="android:x"/>; forward @id/x references in layouts -> @+id/x
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"[[:space:]]*/>#<attr name="\1"/>#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  # an R class is only needed for libraries whose code has resource symbols (non-empty R.txt)
  if [ "$kind" = main ] && [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}

shopt -s nullglob
for a in "$T"/aar/main/*.aar; do explode "$a" "$T/classes" main; done
for a in "$T"/aar/test/*.aar; do explode "$a" "$T/test-classes" test; done

extra=$(IFS=:; echo "${pkgs[*]}")
"$AAPT" package -f --no-crunch --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_" -m -J "$T/generated-sources/r"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
EOF
echo "aar.sh: ${#pkgs[@]} library packages, $(( (${#res_args[@]} / 2) - 1 )) library res dirs"
