#!/usr/bin/env bash
# Android side of the Maven build, run in generate-sources:
#  - puts the classes of every AAR (copied to target/aar and target/aar-test) on the class paths,
#  - merges the app's res/ with the AARs' res/ through Debian's aapt, which writes the R classes of the
#    app, of every R package the code imports and of each library, and the resource APK,
#  - tells Robolectric where the manifest and the resource APK are (test_config.properties); that
#    manifest leaves out the components whose classes are not in the build yet (manifest.py).
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
app_package=com.android.mi.email
# R packages the sources import besides the app's own; androidx.cardview keeps the R.java it ships with
own_packages="com.elrero.core com.elrero.calendar com.elrero.calendar.logger com.elrero.contacts com.elrero.app.tasks com.elrero.app.notes com.elrero.android.emailplus com.android.datetimepicker"

work=$target/android
rm -rf "$work" "$target/generated-sources/aapt"
mkdir -p "$work/aar" "$work/res" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"

unpack_classes() { # aar, destination
  local dir=$work/aar/$(basename "$1" .aar)
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || true
  done
  return 0
}

packages=""
res_args=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  unpack_classes "$aar" "$target/classes"
  dir=$work/aar/$name
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ]; then packages="$packages $pkg"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 reads API 29's framework: leave out folders for API 30 and later; aapt1-res.py rewrites the rest
    mkdir -p "$work/res/$name"
    for sub in "$dir"/res/*; do
      if [[ $(basename "$sub") =~ -v(3[0-9]|[4-9][0-9])(-|$) ]]; then continue; fi
      cp -r "$sub" "$work/res/$name/"
    done
    python3 "$base/build/aapt1-res.py" "$work/res/$name"
    res_args+=(-S "$work/res/$name")
  fi
done
for aar in "$target"/aar-test/*.aar; do
  [ -f "$target/aar/$(basename "$aar")" ] || unpack_classes "$aar" "$target/test-classes"
done

# the manifest less the components whose classes are not in the build yet
python3 "$base/build/manifest.py" "$base" "$work/AndroidManifest.xml" "$target/classes"

extra=$(echo $own_packages $packages | tr ' ' '\n' | grep -vx "$app_package" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$work/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/aapt" --extra-packages "$extra" \
  -F "$target/resources.ap_"
# aapt 1 drops the API 31 attribute android:lStar: the libraries' R classes read it where lStar is
find "$target/generated-sources/aapt" -name R.java -exec sed -i -E 's/^(\s*public static final int ColorStateListItem_)lStar = ([0-9]+);/&\n\1android_lStar = \2;/' {} +

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$work/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$app_package
PROPS
