#!/usr/bin/env bash
# Unpacks the AARs (Maven puts none on a class path) and packages the resources with aapt.
# Args: 1 = the main AAR path list, 2 = the test AAR path list (both ':'-separated).
# Output: AAR classes in target/classes (test ones in target/test-classes), R sources in
# target/generated-sources/r, the resources APK target/resources.ap_ that Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar, classes dir -> prints the unpacked folder
  local aar=$1 out=$2 dir ver art grp
  ver=$(basename "$(dirname "$aar")"); art=$(basename "$(dirname "$(dirname "$aar")")")
  grp=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
  dir="$target/aar/$grp-$art-$ver"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$out"; fi
    done
    touch "$dir/.done"
  fi
  echo "$dir"
}

res_args=(); packages=()
IFS=':' read -r -a aars <<< "${1:-}"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$target/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # Only libraries whose classes read their own R get one.
  if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\\$")" != 0 ]; then
    packages+=("$pkg")
  fi
done
IFS=':' read -r -a test_aars <<< "${2:-}"
for aar in "${test_aars[@]}"; do
  [ -n "$aar" ] && unpack "$aar" "$target/test-classes" > /dev/null
done

printf '%s\n' "${res_args[@]}" > "$target/aar-res.txt"
extra=$(IFS=':'; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# Compile the R classes here: the first commit's R files share their path and stay out of the build.
find "$target/generated-sources/r" -name R.java > "$target/r-files.txt"
javac -nowarn -encoding UTF-8 --release 8 -d "$target/classes" @"$target/r-files.txt"
